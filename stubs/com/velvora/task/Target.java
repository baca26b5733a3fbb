/*
 * STAND-IN: a plain replacement for the task framework's target, which is not served by any
 * registry. run() starts at the nextUnit of the first "unexecute" route and then follows the
 * "successful" route of each executed unit, until no route or no such unit is left.
 */
package com.velvora.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Target {

	private final String name;
	private final String describe;
	private final Map<String, ExecuteUnit> units = new LinkedHashMap<String, ExecuteUnit>();
	private final List<String[]> routes = new ArrayList<String[]>();

	Target(String name, String describe) {
		this.name = name;
		this.describe = describe;
	}

	void addUnit(ExecuteUnit unit) {
		units.put(unit.getName(), unit);
	}

	void addRoute(String unit, String executeStatus, String nextUnit) {
		routes.add(new String[] { unit, executeStatus, nextUnit });
	}

	public String getName() {
		return name;
	}

	public String getDescribe() {
		return describe;
	}

	/**
	 * The unit of that name, or null.
	 */
	public ExecuteUnit getUnit(String name) {
		return units.get(name);
	}

	public void run() {
		String current = nextUnit(null, "unexecute");
		while (current != null && units.containsKey(current)) {
			units.get(current).execute();
			current = nextUnit(current, "successful");
		}
	}

	private String nextUnit(String unit, String executeStatus) {
		for (String[] route : routes) {
			if (executeStatus.equalsIgnoreCase(route[1]) && (unit == null || unit.equals(route[0]))) {
				return route[2];
			}
		}
		return null;
	}

}
