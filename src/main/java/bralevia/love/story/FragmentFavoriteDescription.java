/*
 * Reuses the stepping and favourite toggle of FragmentDescription but loads its ids from
 * getAllFavouriteID, so only stories that are favourite when the view is built are listed.
 */
package bralevia.love.story;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Favourites: the favourite stories, read as in Index.
 */
public class FragmentFavoriteDescription extends FragmentDescription {

	public FragmentFavoriteDescription(Activity activity, Context context) {
		super(activity, context);
	}

	@Override
	protected ArrayList<Integer> getDetailIds() {
		return DB.getAllFavouriteID();
	}
}
