package fr.ixvetia.apps.time4quranhd.adapter;

import java.util.ArrayList;
import java.util.List;

public class Book {
	// ***********************************************************
	// Attributes

	public static final List<Data> PAGES = new ArrayList<Data>();

	// ***********************************************************
	// Public classes

	// Page images are listed from the last one down to the first one
	static {
		// Ids run from 1606 down to 1001, giving 606 entries, so index 0 holds the highest id.
		for (int i = 1606; i > 1000; --i) {
			PAGES.add(new Data(i));
		}
	}

	public static final class Data {
		public final int id;

		private Data(int id) {
			this.id = id;
		}
	}
}
