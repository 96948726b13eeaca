package com.baidu.location.indoor.mapversion.b;

/**
 * Plain stand-in for the Baidu location SDK's indoor map store (the SDK is not served): no indoor
 * map is ever loaded here, so every lookup answers null. Its map type d carries the members that
 * the indoor hook reads, with no projection of its own.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    /** The map of a building; none here. */
    public d b(String building) {
        return null;
    }

    /** The geometry of a building's map; none here. */
    public double[][] c(String building) {
        return null;
    }

    /** The current map; none here. */
    public d c() {
        return null;
    }

    public static class d {
        public short[][] h;
        public Size g = new Size();
        public double c;
        private Point point = new Point();

        public static class Point {
            public double a;
            public double b;
            public double d;
            public double f;
        }

        public static class Size {
            public double g;
            public double h;
        }

        public void a(String coorType) {
        }

        public Point a() {
            return point;
        }

        public double a(double longitude) {
            return longitude;
        }

        public double b(double latitude) {
            return latitude;
        }

        public double c(double x) {
            return x;
        }

        public double d(double y) {
            return y;
        }
    }
}
