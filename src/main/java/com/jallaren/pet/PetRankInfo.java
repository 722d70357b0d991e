/*
 * Plain holder for one pet-ranking entry; every field is a String, including Ranking and
 * QualityGrade.
 */
package com.jallaren.pet;

public class PetRankInfo {
    public String UserName;
    public String Icon;
    public String Name;
    public String NickName;
    public String Type;
    public String Quality;
    public String QualityGrade;
    public String Ability;
    public String Head;
    public String Ranking;
}
