// Stands in for the Baidu map SDK's MKBusLineResult: a bus line search result (the app never asks for one).
package com.baidu.mapapi;

public class MKBusLineResult {
}
