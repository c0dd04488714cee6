package org.velrono.cpp;

import android.os.Bundle;

import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Activity whose content is the Unity player's view. It is a SupportActivity, so the SDK's
 * screens are added over the game as fragments.
 */
public class UnityPlayerActivity extends SupportActivity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
