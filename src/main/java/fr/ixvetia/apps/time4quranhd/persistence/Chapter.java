/*
 * Holds the division numbers for a verse; Time4QuranHDDB.getChapter passes the CHAPTER columns
 * DJUZ and HIZB, then the row _id as roub, in that order.
 */
package fr.ixvetia.apps.time4quranhd.persistence;

public class Chapter {
	private int djuz;
	private int hizb;
	private int roub;
	
	public Chapter(int djuz, int hizb, int roub) {
		super();
		this.djuz = djuz;
		this.hizb = hizb;
		this.roub = roub;
	}
	public int getDjuz() {
		return djuz;
	}
	public void setDjuz(int djuz) {
		this.djuz = djuz;
	}
	public int getHizb() {
		return hizb;
	}
	public void setHizb(int hizb) {
		this.hizb = hizb;
	}
	public int getRoub() {
		return roub;
	}
	public void setRoub(int roub) {
		this.roub = roub;
	}
}
