package cn.solrelin.checkversion.item;

/**
 * The version feed's channel: the status the server gives this app, the promotion form, and the
 * message with its link. Text fields start empty, as the parser appends to them.
 */
public class UpdateItem {
	private int status;
	private int display;
	private String title = "";
	private String link = "";
	private String description = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
