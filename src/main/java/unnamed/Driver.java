/*
 * Holds one driver's profile as string fields; name and image come from the constructor and the
 * rest by direct assignment, and getAllFields packs the other 21 values, in declaration order,
 * into one cached array.
 */
package unnamed;

public final class Driver {
    public String name;
    public String image;
    public String nationality;
    public String dateOfBirth;
    public String placeOfBirth;
    /**
     * Private fields have no setter here, so they are read only through getAllFields.
     */
    private String maritalStatus;
    public String height;
    public String weight;
    public String residence;
    public String favouriteMusic;
    public String hobbies;
    private String website;
    public String grandPrixDebut;
    public String grandPrixStarts;
    public String grandPrixPoints;
    public String grandPrixWins;
    public String polePositions;
    private String fastestLaps;
    private String finishes;
    public String podiums;
    private String finishesInPoints;
    private String doubles;
    private String trebles;
    /**
     * Cache for getAllFields; null until its first call.
     */
    private String[] allFields = null;

    /**
     * Built once on the first call from the field values at that moment, so later assignments to
     * the fields are not reflected. name and image are not included.
     */
    public final String[] getAllFields() {
        if (allFields == null) {
            allFields = new String[]{
                    nationality, dateOfBirth, placeOfBirth, maritalStatus, height, weight, residence, favouriteMusic, hobbies, website,
                    grandPrixDebut, grandPrixStarts, grandPrixPoints, grandPrixWins, polePositions, fastestLaps, finishes, podiums, finishesInPoints,
                    doubles, trebles
            };
        }
        // The same array goes to every caller, so writing into it changes what later callers see.
        return allFields;
    }

    public Driver(String name, String image) {
        this.name = name;
        this.image = image;
    }
}
