/*
 * Factory for per-screen components: each method takes a module and returns a new activity or
 * fragment component, as DaggerConfigPersistentComponent implements it.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter;

import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ActivityModule;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.FragmentModule;

@ConfigPersistent
public interface ConfigPersistentComponent {

    ActivityComponent activityComponent(ActivityModule activityModule);

    FragmentComponent fragmentComponent(FragmentModule fragmentModule);
}
