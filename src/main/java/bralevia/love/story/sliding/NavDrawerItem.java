/*
 * Unchanging data for one drawer row, read by NavDrawerListAdapter. The short constructor leaves
 * the counter hidden with a count of "0"; the long one calls it first and then sets both values.
 */
package bralevia.love.story.sliding;

/**
 * One drawer row: its title, its icon and, where the counter is visible, its count.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private boolean isCounterVisible = false;
	private String count = "0";

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this(title, icon);
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}

	public String getCount() {
		return count;
	}
}
