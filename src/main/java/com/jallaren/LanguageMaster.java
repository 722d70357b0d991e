package com.jallaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.control.LanguageTopMenuBar;
import com.jallaren.control.SuperWindow;

import java.util.Locale;

/**
 * The speaking window: text typed in is read aloud by the device's speech engine in the chosen
 * voice. Its modes (kept in Setting.OperateMode and the config "OperateMode") are reading in
 * English ("TranslateMode"), reading Chinese in a changed voice ("ChangeSoundMode") and a chat
 * where each line said is added to the conversation ("ChatMode"). The voices of the menu bar are
 * told apart by pitch: female, male and child, and for English Mary and Henry.
 */
public class LanguageMaster extends SuperWindow {
	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	private LanguageTopMenuBar menuBar;
	private TextView txtMode;
	private EditText txtInput;
	private Button btnSpeak;
	private TextView txtOutput;
	private TextToSpeech tts;
	private boolean ttsReady = false;
	private String voice;
	private String englishVoice;

	public LanguageMaster(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		setLayoutParams(lp);
		voice = Setting.GetConfig(context, "VoiceSpeaker", "vixq");
		englishVoice = Setting.GetConfig(context, "EnglishVoiceSpeaker", "mary");
		Setting.OperateMode = Setting.GetConfig(context, "OperateMode", "ChangeSoundMode");

		menuBar = new LanguageTopMenuBar(context, new AbsoluteLayout.LayoutParams(lp.width, Setting.int64, 0, 0));
		addView(menuBar);
		txtMode = new TextView(context);
		txtMode.setTextColor(Color.WHITE);
		txtMode.setGravity(Gravity.CENTER_VERTICAL);
		txtMode.setTextSize(Setting.RatioFont(14));
		addView(txtMode);
		txtInput = new EditText(context);
		txtInput.setGravity(Gravity.TOP | Gravity.LEFT);
		txtInput.setTextColor(Color.BLACK);
		txtInput.setBackgroundColor(Color.WHITE);
		addView(txtInput);
		btnSpeak = new Button(context);
		btnSpeak.setText(R.string.BtnPlay);
		btnSpeak.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Speak(txtInput.getText().toString());
			}
		});
		addView(btnSpeak);
		txtOutput = new TextView(context);
		txtOutput.setTextColor(Color.WHITE);
		txtOutput.setTextSize(Setting.RatioFont(14));
		addView(txtOutput);
		layoutViews();
		SetPaper();
		showMode();

		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				ttsReady = status == TextToSpeech.SUCCESS;
			}
		});
	}

	private void layoutViews() {
		int top = Setting.int64;
		int rowH = Setting.int40;
		int inputH = (lp.height - top - rowH * 2) / 2;
		txtMode.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20, rowH, Setting.int10, top));
		txtInput.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20, inputH, Setting.int10, top + rowH));
		btnSpeak.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int120, rowH, (lp.width - Setting.int120) / 2,
				top + rowH + inputH));
		txtOutput.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
				lp.height - top - rowH * 2 - inputH, Setting.int10, top + rowH * 2 + inputH));
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		setLayoutParams(lp);
		menuBar.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, Setting.int64, 0, 0));
		layoutViews();
	}

	private void showMode() {
		String mode = Setting.OperateMode;
		if (mode.equals("TranslateMode")) {
			txtMode.setText(Setting.GetText(context, "MenuTranslateMode"));
		} else if (mode.equals("ChatMode")) {
			txtMode.setText(Setting.GetText(context, "MenuChatMode"));
		} else {
			txtMode.setText(Setting.GetText(context, "MenuChangeSoundMode"));
		}
	}

	private void setMode(String mode) {
		Setting.OperateMode = mode;
		Setting.SetConfig(context, "OperateMode", mode);
		txtOutput.setText("");
		showMode();
	}

	public void TranslateMode() {
		setMode("TranslateMode");
	}

	public void ChangeSoundMode() {
		setMode("ChangeSoundMode");
	}

	public void ChatMode() {
		setMode("ChatMode");
	}

	/**
	 * The Chinese voice: "vixq" (female), "vixyun" (male) or "vinn" (child).
	 */
	public void SetVoice(String speaker) {
		voice = speaker;
		Setting.SetConfig(context, "VoiceSpeaker", speaker);
		String voices = "";
		for (String engine : Setting.GetText(context, "VoiceEngines").split(",")) {
			voices += "voice_" + engine.split(":")[1] + ",";
		}
		Setting.setMenuStatus(voices, "voice_" + speaker);
	}

	/**
	 * The English voice: "mary" or "henry".
	 */
	public void SetEnglishVoice(String speaker) {
		englishVoice = speaker;
		Setting.SetConfig(context, "EnglishVoiceSpeaker", speaker);
	}

	public void SetBgMusicSetting(String setting) {
		Setting.SetConfig(context, "BgMusicSetting", setting);
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", setting);
	}

	/**
	 * Shows the desktop background behind the window.
	 */
	public void SetPaper() {
		Bitmap bg = Setting.getDeskBgDrawable(context);
		if (bg != null) {
			setBackgroundDrawable(new BitmapDrawable(getResources(), bg));
		} else {
			setBackgroundColor(Color.rgb(0x1c, 0x3d, 0x7d));
		}
	}

	/**
	 * The pitch of a voice: higher for the female and child voices, lower for the male ones.
	 */
	static float pitchOf(String speaker) {
		if (speaker.equals("vinn")) {
			return 1.6f;
		} else if (speaker.equals("vixyun") || speaker.equals("henry")) {
			return 0.8f;
		}
		return 1.2f;
	}

	/**
	 * Reads the text aloud as the mode says; in chat mode the line also joins the conversation.
	 */
	public void Speak(String text) {
		text = text == null ? "" : text.trim();
		if (text.equals("")) {
			return;
		}
		boolean english = Setting.OperateMode.equals("TranslateMode");
		String speaker = english ? englishVoice : voice;
		if (Setting.OperateMode.equals("ChatMode")) {
			CharSequence old = txtOutput.getText();
			txtOutput.setText((old.length() > 0 ? old + "\n" : "") + "> " + text);
			txtInput.setText("");
		} else {
			txtOutput.setText(text);
		}
		if (tts == null || !ttsReady) {
			return;
		}
		tts.setLanguage(english ? Locale.US : Locale.CHINA);
		tts.setPitch(pitchOf(speaker));
		tts.setSpeechRate(Setting.OperateMode.equals("ChangeSoundMode") ? 1.2f : 1.0f);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "LanguageMaster");
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}
}
