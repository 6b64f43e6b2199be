package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;

/**
 * Common part of the word course questions. type tells the kind ("TextSelectImg", "Write"); index
 * orders choose and write questions into one sequence; background is the page colour. userInput
 * records the last answer given.
 */
public abstract class BaseWordQst implements Serializable {

    private int id;

    private int index;

    private String type;

    private String name;

    private String object_id;

    private String background;

    private String userInput;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getBackground() {
        return background;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }
}
