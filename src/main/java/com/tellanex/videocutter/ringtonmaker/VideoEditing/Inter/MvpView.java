/*
 * Marker interface with no methods; it bounds the view type a Presenter can attach.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

public interface MvpView {

}
