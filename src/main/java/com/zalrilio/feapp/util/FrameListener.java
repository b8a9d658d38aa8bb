/*
 * A callback interface with a single method, onFrameCreated.
 */
package com.zalrilio.feapp.util;

public interface FrameListener {
   void onFrameCreated();
}
