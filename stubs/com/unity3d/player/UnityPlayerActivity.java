/*
 * Stand-in for the Unity engine's player activity: a plain Activity, since no registry serves Unity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
