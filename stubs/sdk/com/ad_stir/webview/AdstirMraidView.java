/* Stand-in for the Adstir SDK (see common/Dip): a banner view, plain, of its AdSize. */
package com.ad_stir.webview;

import android.content.Context;
import android.view.View;

public class AdstirMraidView extends View {

    public enum AdSize {
        Size320x50(320, 50),
        Size320x100(320, 100),
        Size300x250(300, 250);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Width in dp. */
        public int getWidth(Context context) {
            return width;
        }

        /** Height in dp. */
        public int getHeight(Context context) {
            return height;
        }
    }

    public AdstirMraidView(Context context, String zoneId, int spotNo, AdSize adSize, long interval) {
        super(context);
    }
}
