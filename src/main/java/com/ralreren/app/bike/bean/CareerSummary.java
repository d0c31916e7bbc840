/*
 * Riding career totals with one nested summary per vehicle kind. BikeSummary extends
 * ScooterSummary, so a bike summary carries every scooter figure plus climbing, calorie, cadence
 * and longer-distance records. The nested fields have package access and are read through getters;
 * nothing here computes them.
 */
package com.ralreren.app.bike.bean;

/**
 * 骑行生涯汇总：全部、自行车和滑板车。里程单位公里，时长单位秒，速度公里/时。
 */
public class CareerSummary {

    private double mileage;
    private int duration;
    private int count;
    private BikeSummary bikeSummary;
    private ScooterSummary scooterSummary;

    public double getMileage() {
        return mileage;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public BikeSummary getBikeSummary() {
        return bikeSummary;
    }

    public ScooterSummary getScooterSummary() {
        return scooterSummary;
    }

    /**
     * Figures shared by both vehicle kinds; through inheritance a BikeSummary can be passed
     * wherever a ScooterSummary is expected.
     */
    public static class ScooterSummary {
        double mileage;
        int duration;
        double avgSpeed;
        int count;
        double maxSpeed;
        int maxSpeedFiveMiles; // 最快 5 公里用时
        double farthestSingleRide;
        int longestSingleRide;

        public double getMileage() {
            return mileage;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * avgSpeed is a stored value, not derived here from mileage and duration; if it were, 30
         * km over 5400 s would give 20 km/h.
         */
        public double getAvgSpeed() {
            return avgSpeed;
        }

        public int getCount() {
            return count;
        }

        public double getMaxSpeed() {
            return maxSpeed;
        }

        public int getMaxSpeedFiveMiles() {
            return maxSpeedFiveMiles;
        }

        public double getFarthestSingleRide() {
            return farthestSingleRide;
        }

        public int getLongestSingleRide() {
            return longestSingleRide;
        }
    }

    /**
     * Adds bike-only records on top of the inherited scooter fields, which it fills the same way.
     */
    public static class BikeSummary extends ScooterSummary {
        int climbHeight; // 米
        int calorie;
        int maxCadence;
        double maxOneHourMileage;
        int maxClimbHeightSinglRide;
        int maxSpeedTenMiles;
        int maxSpeedfortyMiles;

        public int getClimbHeight() {
            return climbHeight;
        }

        public int getCalorie() {
            return calorie;
        }

        public int getMaxCadence() {
            return maxCadence;
        }

        public double getMaxOneHourMileage() {
            return maxOneHourMileage;
        }

        public int getMaxClimbHeightSinglRide() {
            return maxClimbHeightSinglRide;
        }

        public int getMaxSpeedTenMiles() {
            return maxSpeedTenMiles;
        }

        public int getMaxSpeedfortyMiles() {
            return maxSpeedfortyMiles;
        }
    }
}
