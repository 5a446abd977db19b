/*
 * Activity that implements IFragmentRouter by passing each navigation request to GoFragmentHelper
 * along with its support FragmentManager. Every replace or add targets R.id.container, so a
 * subclass layout needs a view with that id. The tag, back stack name and popUpTO arguments are
 * handed through unchanged.
 */
package com.bridevex.minimap.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;

public class FragmentRouterActivity extends FragmentActivity implements IFragmentRouter{

	@Override
	public void goFragment(Fragment fragment, String AddToBackStack,String tag) 
	{
		GoFragmentHelper.goFragment(getSupportFragmentManager(),
				R.id.container, fragment, AddToBackStack, tag);
	}

	@Override
	public void goFragment(Fragment fragment, String AddToBackStack,String tag, int popUpTO) 
	{
		GoFragmentHelper.goFragment(getSupportFragmentManager(),
				R.id.container, fragment, AddToBackStack, tag,popUpTO);
	}

	@Override
	public void addFragment(Fragment fragment, String AddToBackStack,String tag) 
	{
		GoFragmentHelper.addFragment(getSupportFragmentManager(), R.id.container, fragment, AddToBackStack, tag);
	}

	@Override
	public void backFragmentByBackStack(String tag, int popUpTO) 
	{
		// Back navigation passes only the FragmentManager, not the container id.
		GoFragmentHelper.backFragmentByBackStack(getSupportFragmentManager(), tag, popUpTO);
	}

	@Override
	public void goBackFragment() 
	{
		GoFragmentHelper.goBackFragment(getSupportFragmentManager());
	}

}
