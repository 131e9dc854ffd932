package unnamed;

/**
 * A member of the team's management or technical staff. An empty image means no photo.
 */
public final class StaffMember {
	public String name;
	public String image;
	public String description;

	public StaffMember(String name, String image, String description) {
		this.name = name;
		this.image = image;
		this.description = description;
	}
}
