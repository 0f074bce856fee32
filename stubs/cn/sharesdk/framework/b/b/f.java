package cn.sharesdk.framework.b.b;

import java.util.ArrayList;

/** Stand-in for the framework's share statistics. */
public class f {
	/** A share report: b the text, c the urls. */
	public static class a {
		public String b;
		public ArrayList<String> c = new ArrayList<String>();
	}
}
