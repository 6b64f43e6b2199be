/*
 * Groups four image size variants, each created as an empty instance up front so that a size left
 * out of the JSON is still an object.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

public class TopFirstImage {


    public LargeBean large = new LargeBean();

    public MediumBean medium = new MediumBean();

    public SmallBean small = new SmallBean();

    public TinyBean tiny = new TinyBean();
}
