// Stands in for the Baidu map SDK's MKPoiResult: a POI search result (the app never asks for one).
package com.baidu.mapapi;

public class MKPoiResult {
}
