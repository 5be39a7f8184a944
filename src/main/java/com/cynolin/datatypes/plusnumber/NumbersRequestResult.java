/*
 * Plain result holder for a numbers request: optional lists of numbers, countries and areas, plus
 * an ok flag and an error text, with has checks that treat null and empty lists alike.
 */
package com.cynolin.datatypes.plusnumber;

import java.util.ArrayList;
import java.util.List;

public class NumbersRequestResult {
    private ArrayList<Number> numbers;
    private List<Country> countries;
    private List<Area> areas;
    /**
     * Boxed, so null means the flag was never set; unboxing isOk() into a boolean then throws
     * NullPointerException.
     */
    private Boolean ok;
    private String error;

    public NumbersRequestResult() {

    }

    @Override
    public String toString() {
        // Leaves out ok and error.
        return new StringBuilder("[NumbersRequestResult : ")
                .append("numbers = ").append(numbers)
                .append(", areas = ").append(areas)
                .append(", countries = ").append(countries)
                .append("]")
                .toString();
    }


    public ArrayList<Number> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<Number> numbers) {
        this.numbers = numbers;
    }

    public void setAreas(final List<Area> phoneAreas) {
        // Copies the list, so later changes to the caller's list do not show here, and a null
        // argument throws NullPointerException; setNumbers instead keeps the caller's list itself.
        this.areas = new ArrayList<>(phoneAreas);
    }

    public void setCountries(final List<? extends Country> countries) {
        // Accepts a list of any Country subtype and copies it into a List<Country>.
        this.countries = new ArrayList<>(countries);
    }

    public boolean hasCountries() {
        return (countries != null && !countries.isEmpty());
    }

    public List<Area> getAreas() {
        return areas;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public boolean hasNumbers() {
        return (numbers != null && !numbers.isEmpty());
    }

    public boolean hasAreas() {
        return (areas != null && !areas.isEmpty());
    }

    public Boolean isOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
