// Stands in for the Baidu map SDK's MKSuggestionResult: a suggestion search result (the app never asks for one).
package com.baidu.mapapi;

public class MKSuggestionResult {
}
