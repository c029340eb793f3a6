/*
 * Holds one diary entry as eleven fields, with a getter and setter for each and no other logic.
 * Four constructors fill different subsets of the fields in different parameter orders. Any field
 * a constructor does not take stays null, and there is no no-argument constructor.
 */
package renlelor.bluejack16_2.edu.renlelor.Models;

public class Diary {
    private String idDiary = null;
    private String userId = null;
    private String email = null;
    private String titleDiary = null;
    private String text = null;
    private String category = null;
    private String date = null;
    private String location = null;
    private String stiker = null;
    /**
     * color and level are boxed Integers, so they can be null, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer color = null;
    private Integer level = null;

    /**
     * Leaves category, stiker and level null, and takes color before date.
     */
    public Diary(String idDiary, String userId, String email, String titleDiary, String text, String location, Integer color, String date) {
        this.idDiary = idDiary;
        this.userId = userId;
        this.email = email;
        this.titleDiary = titleDiary;
        this.text = text;
        this.location = location;
        this.color = color;
        this.date = date;
    }

    /**
     * This is the only constructor that sets level and the only one that leaves userId and
     * titleDiary null. Its order runs text, category, date, location, stiker, color, level, unlike
     * the other constructors, so arguments must be matched by position with care.
     */
    public Diary(String idDiary, String email, String text, String category, String date, String location, String stiker, Integer color, Integer level) {
        this.idDiary = idDiary;
        this.email = email;
        this.text = text;
        this.category = category;
        this.date = date;
        this.location = location;
        this.stiker = stiker;
        this.color = color;
        this.level = level;
    }

    /**
     * Same as the first constructor with stiker added between location and color. It has nine
     * parameters like the level constructor, and the compiler tells them apart by the type of the
     * last argument: a String date here, an Integer level there.
     */
    public Diary(String idDiary, String userId, String email, String titleDiary, String text, String location, String stiker, Integer color, String date) {
        this.idDiary = idDiary;
        this.userId = userId;
        this.email = email;
        this.titleDiary = titleDiary;
        this.text = text;
        this.location = location;
        this.stiker = stiker;
        this.color = color;
        this.date = date;
    }

    /**
     * Sets every field except level. category comes before stiker, and both are Strings, so
     * swapping them still compiles.
     */
    public Diary(String idDiary, String userId, String email, String titleDiary, String text, String location, String category, String stiker, Integer color, String date) {
        this.idDiary = idDiary;
        this.userId = userId;
        this.email = email;
        this.titleDiary = titleDiary;
        this.text = text;
        this.location = location;
        this.category = category;
        this.stiker = stiker;
        this.color = color;
        this.date = date;
    }

    public String getIdDiary() {
        return idDiary;
    }

    public void setIdDiary(String idDiary) {
        this.idDiary = idDiary;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitleDiary() {
        return titleDiary;
    }

    public void setTitleDiary(String titleDiary) {
        this.titleDiary = titleDiary;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStiker() {
        return stiker;
    }

    public void setStiker(String stiker) {
        this.stiker = stiker;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer getLevel() { return level; }

    public void setLevel(Integer level) { this.level = level; }

}
