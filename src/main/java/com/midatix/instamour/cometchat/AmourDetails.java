/*
 * Plain data holder for one stored record that pairs another user's id with an amour type code;
 * DaoSession registers it as the AmourDetails entity.
 */
package com.midatix.instamour.cometchat;

public class AmourDetails {

    /**
     * All three fields are boxed, so any of them can be null, and the no-argument and id-only
     * constructors leave them that way.
     */
    private Long id;
    private String otherUserId;
    private Integer amourType;

    public AmourDetails() {
    }

    public AmourDetails(Long id) {
        this.id = id;
    }

    public AmourDetails(Long id, String otherUserId, Integer amourType) {
        this.id = id;
        this.otherUserId = otherUserId;
        this.amourType = amourType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public Integer getAmourType() {
        return amourType;
    }

    public void setAmourType(Integer amourType) {
        this.amourType = amourType;
    }

}
