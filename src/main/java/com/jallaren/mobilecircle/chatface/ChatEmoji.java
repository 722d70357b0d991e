package com.jallaren.mobilecircle.chatface;

/**
 * One emoji of the face panel: the code written into the text (for example "[smile]") and the
 * image file that is shown for it.
 */
public class ChatEmoji {
	private String character;
	private String imagePath;

	public ChatEmoji() {
	}

	public ChatEmoji(String character, String imagePath) {
		this.character = character;
		this.imagePath = imagePath;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getImagePath() {
		return imagePath;
	}
}
