/*
 * attachView binds a view of type V; detachView takes no argument, so it acts on whatever was
 * attached.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
