package com.belvitra.assistant.activity.me.bean;

/**
 * One row of the achievement list: a month header (type 1, text) or a deal (type 0, item).
 */
public class ReqItemAchievement {
	public final int type;
	private String text;
	private AchievementMode.AchievementItem item;
	public int sectionPosition;
	public int listPosition;

	public ReqItemAchievement(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public ReqItemAchievement(int type, AchievementMode.AchievementItem item) {
		this.type = type;
		this.item = item;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	/** Null for a header. */
	public AchievementMode.AchievementItem getWaitClientItem() {
		return item;
	}
}
