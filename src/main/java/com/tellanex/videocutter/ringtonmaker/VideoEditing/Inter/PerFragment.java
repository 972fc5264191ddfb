/*
 * Runtime-retained marker annotation with no members, placed on FragmentComponent.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
