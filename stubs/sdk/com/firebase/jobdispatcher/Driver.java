/*
 * Stand-in for Firebase JobDispatcher, which no registry here serves; Google Play's job scheduler
 * can't be had. Only the members that the project calls. See README.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);
}
