/*
 * Holds the four text forms of one verse as read from the AYAT table: French, transliteration,
 * English and Arabic. Time4QuranHDDB.getAyat passes the query's columns to the constructor in that
 * same order, so the two orders must stay aligned.
 */
package fr.ixvetia.apps.time4quranhd.persistence;

public class Ayat {
	private String french;
	private String transliteration;
	private String english;
	private String arabic;
	
	public Ayat(String french, String transliteration, String english, String arabic) {
		super();
		this.french = french;
		this.transliteration = transliteration;
		this.english = english;
		this.arabic = arabic;
	}
	public String getFrench() {
		return french;
	}
	public void setFrench(String french) {
		this.french = french;
	}
	public String getTransliteration() {
		return transliteration;
	}
	public void setTransliteration(String transliteration) {
		this.transliteration = transliteration;
	}
	public String getArabic() {
		return arabic;
	}
	public void setArabic(String arabic) {
		this.arabic = arabic;
	}
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
}
