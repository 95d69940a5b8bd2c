package tools.model;

//城市 model

public class City {
	/**
	 * These are plain public fields, and there is no equals.
	 */
	public String id;
	public String name;

	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
