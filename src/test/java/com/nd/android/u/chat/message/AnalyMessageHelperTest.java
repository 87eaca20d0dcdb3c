/*
 * Checks that AnalyMessageHelper packs typed text with smiley markers into the wire form, and that
 * a received ImsMessage parses back into text plus an image list that copy, display and notify
 * rendering all use.
 */
package com.nd.android.u.chat.message;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nd.android.u.chat.ChatConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyMessageHelperTest {
	private final AnalyMessageHelper helper = AnalyMessageHelper.getInstance();

	@Before
	public void setUp() {
		// ChatConfiguration.mContext is static, so each test points it at the test application
		// before the helper is used.
		ChatConfiguration.mContext = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds an incoming message of type MSG_A2A and lets analyMessage split its data into text
	 * and image entries.
	 */
	private ImsMessage received(String data) {
		ImsMessage m = new ImsMessage();
		m.setType(BaseMessage.MSG_A2A);
		m.setData(data);
		m.analyMessage();
		return m;
	}

	@Test
	public void typedTextWithSmileyIsPackedAndParsedBack() {
		// The smiley panel puts the marker of smiley 2 (tip 同意) into the edit box.
		String packed = helper.packMsg("R&D&<img>2<img>&ok[nope]");
		// Worked trace: the marker becomes U+FFFC at index 3 of the text (R, &, D, then the
		// marker), and the trailer records type 257, position 3 and id 2 between image tags.
		assertEquals("R&D\uFFFCok[nope]&<img>*257:3:2<img>&", packed);

		ImsMessage m = received(packed + FontFormat.getString());
		assertEquals("R&D\uFFFCok[nope]", m.getText());
		assertEquals(1, m.getImagemsgList().size());
		ImageMessage smiley = m.getImagemsgList().get(0);
		assertEquals(257, smiley.getType());
		assertEquals(3, smiley.getPosition());
		assertEquals("2", smiley.getImgurl());

		assertEquals("R&D[同意]ok[nope]", helper.getCopyTextContent(m));
		SpannableString shown = helper.displayContent(m);
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void receivedAmpersandsAndAnOverlongSmileyIdKeepTheText() {
		// Without the FontFormat suffix the whole data stays as text; with it, plain ampersands
		// still survive parsing.
		assertEquals("a&b", received("a&b").getText());
		assertEquals("a&&b!", received("a&&b!" + FontFormat.getString()).getText());

		// 99999999999 is above Integer.MAX_VALUE (2147483647), yet the entry is kept and the
		// display shows the raw image-tag text where a picture would go.
		ImsMessage m = received("x\uFFFC&<img>*257:1:99999999999<img>&" + FontFormat.getString());
		assertEquals("x\uFFFC", m.getText());
		assertEquals(1, m.getImagemsgList().size());
		assertEquals("x&<img>99999999999<img>&", helper.displayContent(m).toString().replace("\uFFFC", ""));
	}

	@Test
	public void pictureMessageRoundTrips() {
		ImageMessage pic = new ImageMessage();
		pic.setType(259);
		pic.setPosition(1);
		pic.setImgurl("fkey42");
		List<ImageMessage> pics = new ArrayList<ImageMessage>();
		pics.add(pic);

		ImsMessage m = received(new ImsMessage("a\uFFFC", pics, null).toString());
		assertEquals("a\uFFFC", m.getText());
		assertEquals("fkey42", m.getImagemsgList().get(0).getImgurl());
		assertEquals(259, m.getImagemsgList().get(0).getType());
		assertEquals("a[图片]", helper.getNotifyMsgContent(m));
	}
}
