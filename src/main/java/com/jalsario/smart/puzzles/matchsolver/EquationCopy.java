/*
 * Holds a MatchEquation rebuilt from the given one through a Gson JSON round trip, so the solver
 * can change its match states without touching the original.
 */
package com.jalsario.smart.puzzles.matchsolver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsario.smart.puzzles.model.match.MatchEquation;

import java.lang.reflect.Type;

public class EquationCopy {

  private MatchEquation equation;

  public EquationCopy(MatchEquation e) {
    Gson gson = new Gson();
    Type type = new TypeToken<MatchEquation>() {}.getType();
    String json = gson.toJson(e, type);
    equation = gson.fromJson(json, type);
  }

  public MatchEquation getEquation() {
    return equation;
  }
}
