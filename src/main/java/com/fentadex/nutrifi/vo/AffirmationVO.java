/*
 * Holds one affirmation record: three codes (frequency, problem, cause of problem), an id, a
 * description and a long time value. Callers fill it through its setters, but only the time and
 * the description can be read back through getters, so the remaining fields are reachable only
 * from within this package.
 */
package com.fentadex.nutrifi.vo;

public class AffirmationVO {

    String frequencyCode;
    String problemCode;
    String affirmationId;
    String affirmationDesc;
    String causeofProblem;
    long affirmationTime;

    public long getAffirmationTime() {return affirmationTime;}

    public void setAffirmationTime(long affirmationTime) {this.affirmationTime = affirmationTime;}

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public void setCauseofProblem(String causeofProblem) {
        this.causeofProblem = causeofProblem;
    }

    public String getAffirmationDesc() {return affirmationDesc;}

    public void setAffirmationId(String affirmationId) {this.affirmationId = affirmationId;}

    public void setAffirmationDesc(String affirmationDesc) {this.affirmationDesc = affirmationDesc;}

    public void setFrequencyCode(String frequencyCode) {this.frequencyCode = frequencyCode;}
}
