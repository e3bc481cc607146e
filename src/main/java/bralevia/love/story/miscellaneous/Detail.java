/*
 * Holds one story row as plain fields with getters and setters. The database layer fills it, and
 * the fragments change favourite or randomStatus before handing it back to be saved.
 */
package bralevia.love.story.miscellaneous;

/**
 * One story row of love_story. FAVOURITE_ACTIVE and FAVOURITE_INACTIVE are the values of both the
 * favourite and the status (read) columns.
 */
public class Detail {

	public static final int FAVOURITE_ACTIVE = 1;
	public static final int FAVOURITE_INACTIVE = 0;

	private int id;
	private String detail;
	private int favourite;
	/**
	 * Read flag for the random screen: FAVOURITE_ACTIVE once shown there, FAVOURITE_INACTIVE while
	 * unread.
	 */
	private int randomStatus;
	private int detailIndex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getFavourite() {
		return favourite;
	}

	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}

	public int getRandomStatus() {
		return randomStatus;
	}

	public void setRandomStatus(int randomStatus) {
		this.randomStatus = randomStatus;
	}

	public void setDetailIndex(int detailIndex) {
		this.detailIndex = detailIndex;
	}
}
