package com.zensavel.mobile.datamodel;

import java.io.Serializable;

/** A fare concession (e.g. for senior citizens): its name, the passengers' minimum age and the card it needs. */
public class ABConcessionDetails implements Serializable {
    private String concessionId;
    private String concessionName;
    private int minimumAge;
    private String seniorCitizenAge;
    private String catcardno;

    public String getConcessionId() { return concessionId; }
    public void setConcessionId(String concessionId) { this.concessionId = concessionId; }
    public String getConcessionName() { return concessionName; }
    public void setConcessionName(String concessionName) { this.concessionName = concessionName; }
    public int getMinimumAge() { return minimumAge; }
    public void setMinimumAge(int minimumAge) { this.minimumAge = minimumAge; }
    public String getSeniorCitizenAge() { return seniorCitizenAge; }
    public void setSeniorCitizenAge(String seniorCitizenAge) { this.seniorCitizenAge = seniorCitizenAge; }
    public String getCatcardno() { return catcardno; }
    public void setCatcardno(String catcardno) { this.catcardno = catcardno; }
}
