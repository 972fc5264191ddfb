/*
 * Empty contract tagged PerFragment; its implementation only holds the module it was given.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

@PerFragment
public interface FragmentComponent {
}
