/*
 * Flattens a driving-route search result into one text block. The constructor stores the result,
 * reads its plan count and builds the description at once; getRouteDescripe then returns that
 * text. Each step becomes an arrow-prefixed line followed by a blank line.
 */
package com.td.lenovo.packages.map;

import com.baidu.mapapi.MKDrivingRouteResult;

public class RouteDrivingResult {
	public MKDrivingRouteResult m_drivingroute = null;
	String routedescripe = "";
	int m_routeplannum = 0;
	
	//cstruction,get route result data
	public RouteDrivingResult(MKDrivingRouteResult route) {
		m_drivingroute = route;
		m_routeplannum = m_drivingroute.getNumPlan();
		getRoutePlanDesc();
	}
	
	public String getRouteDescripe() {
		return routedescripe;
	}
	
	//get plan for each plan ,filter the route description
	private void getRoutePlanDesc() {
		for (int i = 0; i < m_routeplannum; i++) {
			int rs = m_drivingroute.getPlan(i).getNumRoutes();
			for(int j = 0;j< rs ;j++){
				int ns = m_drivingroute.getPlan(i).getRoute(j).getNumSteps();
				// The bound ns - 1 leaves out each route's last step, so a route with a single
				// step adds nothing.
				for(int k = 0 ;k < ns -1 ;k++){
					routedescripe += "→"+
					m_drivingroute.getPlan(i).getRoute(j).getStep(k).getContent()+"\n\n";
				}
			}
			
		}
	}
	
}
