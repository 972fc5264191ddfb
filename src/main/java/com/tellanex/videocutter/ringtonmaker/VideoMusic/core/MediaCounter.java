/*
 * Offers a single count method declared to yield an int.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic.core;

public class MediaCounter {

  public int count() {
    throw null;
  }
}
