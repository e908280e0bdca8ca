package com.android.bc.global;

/**
 * Receives the result of a command that UIHandler delivers: 0 is success, 5 a timeout and any other
 * value a failure. obj is the object the result was posted with, and ret the result value.
 */
public interface ICallbackDelegate
{
    void successCallback(Object obj, int ret);
    
    void failCallback(Object obj, int ret);
    
    void timeoutCallback(Object obj, int ret);
}
