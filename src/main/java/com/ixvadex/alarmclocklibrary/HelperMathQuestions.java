package com.ixvadex.alarmclocklibrary;

import java.util.Random;

/**
 * The "above average" math questions of the alarm alert. Each scenario returns {answer, question}
 * with random operands; the answer is a whole number of at least 1, written without sign or
 * leading zero, so it can be typed on the alert's digit keypad.
 */
public class HelperMathQuestions {

    private static final String TIMES = " \u00D7 ";
    private static final String DIVIDED_BY = " \u00F7 ";

    private final Random random = new Random();

    /** A random whole number from min to max. */
    private int between(int min, int max) {
        // Both ends are included: between(3, 12) gives one of ten values.
        return min + random.nextInt(max - min + 1);
    }

    private static String[] scenario(int answer, String question) {
        // The answer comes first, then the question, e.g. {"55", "7 × 6 + 13 = ?"}.
        return new String[]{Integer.toString(answer), question + " = ?"};
    }

    /** a × b + c */
    public String[] mathProblemScenario1() {
        int a = between(3, 12), b = between(3, 12), c = between(10, 99);
        return scenario(a * b + c, a + TIMES + b + " + " + c);
    }

    /** a × b − c, with c below a × b */
    public String[] mathProblemScenario2() {
        // c runs up to a × b − 1, so the answer is at least 1. For 4 × 4, c is 1 to 15.
        int a = between(4, 12), b = between(4, 12), c = between(1, a * b - 1);
        return scenario(a * b - c, a + TIMES + b + " - " + c);
    }

    /** (a + b) × c */
    public String[] mathProblemScenario3() {
        int a = between(2, 20), b = between(2, 20), c = between(2, 9);
        return scenario((a + b) * c, "(" + a + " + " + b + ")" + TIMES + c);
    }

    /** a ÷ b, dividing without remainder */
    public String[] mathProblemScenario4() {
        int b = between(3, 12), q = between(3, 25);
        // The dividend is built from the answer, so "36 ÷ 4" gives exactly 9.
        return scenario(q, (b * q) + DIVIDED_BY + b);
    }

    /** a² + b */
    public String[] mathProblemScenario5() {
        int a = between(4, 15), b = between(5, 50);
        return scenario(a * a + b, a + "\u00B2 + " + b);
    }

    /** a × b × c */
    public String[] mathProblemScenario6() {
        int a = between(2, 9), b = between(2, 9), c = between(2, 9);
        return scenario(a * b * c, a + TIMES + b + TIMES + c);
    }

    /** (a − b) × c, with a above b */
    public String[] mathProblemScenario7() {
        // a is built above b, so a − b is 1 to 30 and never zero.
        int b = between(5, 40), a = b + between(1, 30), c = between(2, 9);
        return scenario((a - b) * c, "(" + a + " - " + b + ")" + TIMES + c);
    }
}
