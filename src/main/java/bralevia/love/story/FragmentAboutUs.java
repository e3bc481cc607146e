/*
 * Inflates the about layout as a fixed screen with no listeners or state; the activity passed to
 * the constructor is not kept, so the fragment holds no reference to it.
 */
package bralevia.love.story;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * About Us: the app's about text.
 */
public class FragmentAboutUs extends Fragment {

	public FragmentAboutUs(Activity activity) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_us, container, false);
	}
}
