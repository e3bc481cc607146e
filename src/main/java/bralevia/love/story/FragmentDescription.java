/*
 * Shows one story at a time from a list of ids supplied by getDetailIds, stepping through it with
 * the previous and next buttons and toggling the shown story's favourite flag. onCreateView loads
 * the ids, then showNext(0) shows the story at mPosition. showStory reads the row, fills the text
 * and relabels the favourite button. mDetail is the story on screen, so the favourite toggle edits
 * and saves exactly that row. Subclasses change the id list or the stepping by overriding
 * getDetailIds or showNext.
 */
package bralevia.love.story;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import bralevia.love.story.database.DatabaseHelper;
import bralevia.love.story.miscellaneous.Detail;

/**
 * Index: one story at a time in getAllDetailID order, with previous, next and a favourite toggle.
 * Favourites reads another list; Random replaces the stepping.
 */
public class FragmentDescription extends Fragment implements View.OnClickListener {

	protected DatabaseHelper DB;
	protected TextView txtStory;
	private Button btnFavourite;
	private ArrayList<Integer> mIds;
	/**
	 * Index into mIds of the story on screen. It lives on the fragment, so it outlasts a rebuilt
	 * view, and showNext(0) clamps it back into range if the reloaded list is shorter.
	 */
	private int mPosition = 0;
	private Detail mDetail;

	public FragmentDescription(Activity activity, Context context) {
		DB = new DatabaseHelper(context);
	}

	/**
	 * The story ids in reading order.
	 */
	protected ArrayList<Integer> getDetailIds() {
		return DB.getAllDetailID();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_description, container, false);
		txtStory = (TextView) view.findViewById(R.id.txtStory);
		btnFavourite = (Button) view.findViewById(R.id.btnFavourite);
		btnFavourite.setOnClickListener(this);
		view.findViewById(R.id.btnPrevious).setOnClickListener(this);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		mIds = getDetailIds();
		showNext(0);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrevious:
			showNext(-1);
			break;
		case R.id.btnNext:
			showNext(1);
			break;
		case R.id.btnFavourite:
			mDetail.setFavourite(mDetail.getFavourite() == Detail.FAVOURITE_ACTIVE
					? Detail.FAVOURITE_INACTIVE : Detail.FAVOURITE_ACTIVE);
			// The flipped value is saved at once and the label is redrawn from mDetail, so the
			// button always reflects the saved state.
			DB.setFavourite(mDetail);
			showFavourite();
			break;
		}
	}

	/**
	 * Moves step places through the list, staying at its first and last story.
	 */
	protected void showNext(int step) {
		// For example, with 6 ids at position 5, a step of 1 gives min(5, 6) = 5, so next stays on
		// the last story; a step of -1 at position 0 gives max(0, -1) = 0.
		mPosition = Math.max(0, Math.min(mIds.size() - 1, mPosition + step));
		showStory(mIds.get(mPosition));
	}

	protected Detail showStory(int id) {
		mDetail = DB.getDetail(id);
		txtStory.setText(mDetail.getDetail());
		showFavourite();
		return mDetail;
	}

	private void showFavourite() {
		btnFavourite.setText(mDetail.getFavourite() == Detail.FAVOURITE_ACTIVE
				? R.string.unfavourite : R.string.favourite);
	}
}
