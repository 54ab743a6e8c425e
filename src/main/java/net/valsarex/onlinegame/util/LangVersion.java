/*
 * Plain holder of four strings with no checks; LanguageDialogListener calls length on packageId
 * and equals on lang, so neither may be null.
 */
package net.valsarex.onlinegame.util;

/**
 * One language version of the game. An empty packageId means it is played in this app;
 * otherwise it is a separate app in the store.
 */
public class LangVersion {

	public String lang;
	public String packageId;
	public String title;
	public String mark;

	public LangVersion(String lang, String packageId, String title, String mark) {
		this.lang = lang;
		this.packageId = packageId;
		this.title = title;
		this.mark = mark;
	}
}
