/*
 * Replaces the stepping of FragmentDescription: every next, including the first show from
 * onCreateView, asks the database for a random unread id, shows that story and marks it read. The
 * previous button is hidden because no history is kept.
 */
package bralevia.love.story;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import bralevia.love.story.miscellaneous.Detail;

/**
 * Random: each next shows an unread story and marks it read, until none is left.
 */
public class FragmentRandomDescription extends FragmentDescription {

	public FragmentRandomDescription(Activity activity, Context context) {
		super(activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.findViewById(R.id.btnPrevious).setVisibility(View.GONE);
		return view;
	}

	@Override
	protected ArrayList<Integer> getDetailIds() {
		// No list is built, because this showNext never reads mIds.
		return null;
	}

	@Override
	protected void showNext(int step) {
		int id = DB.getRandomId();
		// A zero id means no unread story remains, so the text shows msg_no_shayari and the button
		// keeps the previous story's label.
		if (id == 0) {
			txtStory.setText(R.string.msg_no_shayari);
			return;
		}
		Detail detail = showStory(id);
		detail.setRandomStatus(Detail.FAVOURITE_ACTIVE);
		DB.setRandomStatus(detail);
	}
}
