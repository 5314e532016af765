/*
 * Turns a transit-route search result into display text for each plan. The constructor sizes the
 * plan, description, distance and title arrays to the plan count, caches each plan, then fills the
 * text once; the getters index these arrays by plan number. Each plan gets a step-by-step
 * description of alternating walk and ride legs, plus a short summary chaining line names to the
 * destination.
 */
package com.td.lenovo.packages.map;

import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;

public class RouteTransitResult {
	public MKTransitRouteResult m_transitroute = null;
	MKTransitRoutePlan[] m_transitRoutePlan = null;
	String[] bustitle = null;
	String[] routedescripe = null;
	Float[] distance = null;
	int m_routenum;
	int m_linenum;
	int m_routeplannum;
	//cstruction,get route result data
	public RouteTransitResult(MKTransitRouteResult route) {
		m_transitroute = route;
		m_routeplannum = m_transitroute.getNumPlan();
		//apply the memory
		m_transitRoutePlan   =new MKTransitRoutePlan[m_routeplannum];
		routedescripe        =new String[m_routeplannum];
	    distance             =new Float[m_routeplannum];
	    bustitle             =new String[m_routeplannum];
		for(int i = 0 ; i<m_routeplannum; i++){
			m_transitRoutePlan[i] = m_transitroute.getPlan(i);
		}
		getRoutePlanDesc();
	}
	
	public String [] getbustitle () {
		return bustitle;
	}
	public MKTransitRoutePlan getMKTransitRoutePlan (int index){
		return m_transitRoutePlan[index];
	}
	public Float getDistance(int index) {
		return distance[index];
	}
	public String getRouteDescripe(int index) {
		return routedescripe[index];
	}
	
	//get plan for each plan ,filter the route description
	private void getRoutePlanDesc() {
		for (int i = 0; i < m_routeplannum; i++) {
			routedescripe[i] = "";
			m_transitroute.getPlan(i).getNumRoute();
			distance[i] = (float) m_transitroute.getPlan(i).getDistance();

			int j;
			// Route j is read as the walk to the boarding stop of line j. The loop stops before
			// the last route, which is handled after the loop as the final walk, so a plan with 3
			// routes gives 2 rides.
			for(j = 0; j < m_transitroute.getPlan(i).getNumRoute()-1 ; j++){
				
				String endPosition = m_transitroute.getEnd().name;
				MKRoute route = m_transitroute.getPlan(i).getRoute(j);
				MKLine line = m_transitroute.getPlan(i).getLine(j);
				String darm_on = line.getGetOnStop().name;
				String darm_off = line.getGetOffStop().name;
				int walklen = route.getDistance();
				
				// Type 0 appends the bus-stop label and type 1 the subway-station label; any other
				// type keeps the bare stop names.
				switch (line.getType()) {
				case 0:
					darm_on += "公交站";
					darm_off += "站";
					break;
				case 1:
					darm_on += "地铁站";
					darm_off += "站";
					break;
				}
				// A zero walk adds no walking text, but the blank-line separator below is still
				// appended.
				if (walklen > 0) {
					routedescripe[i] += "→步行至" + darm_on + "--" + walklen
							+ "米";					
				}
				routedescripe[i] += "\n\n";
				
				routedescripe[i] += "→乘坐" + line.getTitle() + ",在" + darm_off
						+ "下车" + "--" + line.getNumViaStops() + "站";
				routedescripe[i] += "\n\n";
			}
			// After the loop j equals the route count minus one, so this reads the last route's
			// distance; with a single route the loop never ran and j is 0.
			int walklen = m_transitroute.getPlan(i).getRoute(j).getDistance();
				routedescripe[i] += "→步行至目标地点--" + walklen
						+ "米";
			routedescripe[i] += "\n";
		}
		
		// The summary counts lines with getNumLines, separately from the route count used above.
		for (int i = 0; i < m_routeplannum; i++) {
			bustitle[i] = "";
				for (int j = 0; j < m_transitroute.getPlan(i).getNumLines(); j++) {
					String temp = m_transitroute.getPlan(i).getLine(j).getTitle();
					// keep the line name, dropping any parenthesised part
					int index = temp.indexOf("(");
					// A title such as "5(East)" becomes "5"; a title with no "(" is kept whole.
					String tt = index >= 0 ? temp.substring(0, index) : temp;
					bustitle[i] += tt;
					bustitle[i] += "→";
				}
			bustitle[i] += "目标地点";
		}
	}
	
}
