package tools.model;

//省份 model

public class Province {
	/**
	 * These are plain public fields, and there is no equals.
	 */
	public String id;
	public String name;

	public Province(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
