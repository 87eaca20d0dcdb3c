package com.nd.android.u.chat.message;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Xml;
import android.widget.ImageView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The smiley tables: R.raw.smiley (&lt;smiley id name/&gt;, name = drawable) and R.raw.smiley_tip
 * (&lt;tip name tip/&gt;, the text typed as [tip]). Turns "&amp;&lt;img&gt;ID&lt;img&gt;&amp;" markers into
 * image spans.
 */
public class Smileyhelper {
	private static final Pattern MARKER = Pattern.compile("&<img>(\\d+)<img>&");
	private static Smileyhelper instance;

	private final List<Smiley> smileyList = new ArrayList<Smiley>();
	private final Map<Integer, Smiley> byId = new HashMap<Integer, Smiley>();
	private final Map<String, String> tipByName = new HashMap<String, String>();

	public static synchronized Smileyhelper getInstance() {
		if (instance == null || instance.smileyList.isEmpty() && ChatConfiguration.mContext != null) {
			instance = new Smileyhelper();
		}
		return instance;
	}

	private Smileyhelper() {
		Context ctx = ChatConfiguration.mContext;
		if (ctx == null) return;
		for (String[] a : read(ctx, R.raw.smiley, "smiley", "id", "name")) {
			Smiley s = new Smiley(Integer.parseInt(a[0]), a[1]);
			smileyList.add(s);
			byId.put(s.getId(), s);
		}
		for (String[] a : read(ctx, R.raw.smiley_tip, "tip", "name", "tip")) {
			tipByName.put(a[0], a[1]);
		}
	}

	private static List<String[]> read(Context ctx, int rawId, String tag, String a1, String a2) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			InputStream in = ctx.getResources().openRawResource(rawId);
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, "UTF-8");
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e == XmlPullParser.START_TAG && tag.equals(p.getName())) {
						rows.add(new String[] { p.getAttributeValue(null, a1), p.getAttributeValue(null, a2) });
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	public List<Smiley> getSmileyList() {
		return smileyList;
	}

	public Smiley getSmiley(int id) {
		return byId.get(id);
	}

	public boolean isContainSimleyId(int id) {
		return byId.containsKey(id);
	}

	public String getTip(String name) {
		return tipByName.get(name);
	}

	/** The id of the smiley typed as [tip], or -1. */
	public int getSmileyId(String tip) {
		for (Smiley s : smileyList) {
			if (tip != null && tip.equals(tipByName.get(s.getName()))) return s.getId();
		}
		return -1;
	}

	private int getDrawableId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}

	public void setSmiley(Context context, ImageView view, String name) {
		view.setImageResource(getDrawableId(context, name));
	}

	/** The text with every known smiley marker shown as its picture. */
	public SpannableString getSpannableString(String text) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		Context ctx = ChatConfiguration.mContext;
		if (ctx == null) return span;
		Matcher m = MARKER.matcher(span);
		while (m.find()) {
			Smiley s;
			try {
				s = byId.get(Integer.valueOf(m.group(1)));
			} catch (NumberFormatException e) {
				continue;
			}
			int res = s == null ? 0 : getDrawableId(ctx, s.getName());
			if (res != 0) {
				span.setSpan(new ImageSpan(ctx, res), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	/** The edited text with the marker of smiley id inserted at index, shown as drawable resId. */
	public SpannableString getSpannableString(int id, int resId, int index, Editable text) {
		String marker = "&<img>" + id + "<img>&";
		SpannableStringBuilder b = new SpannableStringBuilder(text);
		b.insert(index, marker);
		b.setSpan(new ImageSpan(ChatConfiguration.mContext, resId), index, index + marker.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannableString(b);
	}

	public CharSequence getHtml(String text) {
		return Html.fromHtml(text == null ? "" : text);
	}
}
