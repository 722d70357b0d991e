/*
 * Full pet record extending PetBaseInfo. It adds the resource URL and type, plus Grow, Base,
 * Current and Max values for hunger, clean, sleep and happy. It also holds grade, experience and
 * profile fields. Everything is a string, so callers must parse any number themselves.
 */
package com.jallaren.pet;

public class PetInfo extends PetBaseInfo {
    public String resUrl;
    public String Type;
    public String GrowHunger;
    public String GrowSleep;
    public String GrowHappy;
    /**
     * 体力
     */
    public String MaxHunger;
    public String CurrentHunger;
    public String BaseHunger;
    /**
     * 清洁度
     */
    public String GrowClean;
    public String MaxClean;
    public String CurrentClean;
    public String BaseClean;
    public String CurrentSleep;
    public String BaseSleep;
    public String MaxSleep;

    public String CurrentHappy;
    public String BaseHappy;
    public String MaxHappy;
    public String Status;
    /**
     * 宠物等级
     */
    public String Grade;
    public String TotalExperience;
    public String CurrentExperience;
    public String Aptitude;
    public String Age;
    public String Birthday;
    public String Quality;
    public String QualityGrade;
    public String Ability;
    public String Sex;
}
