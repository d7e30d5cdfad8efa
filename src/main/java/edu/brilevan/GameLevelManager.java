package edu.brilevan;

import edu.brilevan.physics.PhysicsSystem;
import edu.brilevan.text.TextManager;

/**
 * A very simply game state machine that will handle switching between the
 * game's states.
 * 
 * 
 */
public class GameLevelManager
{
  /**
   * Defines various game state steps.
   */
  private enum GSMSteps
  {
    /**
     * Create the state.
     */
    CREATE_STATE,
    /**
     * Initialize the state.
     */
    INITIALIZE_STATE,
    /**
     * Update the state.
     */
    UPDATE_STATE,
    /**
     * Uninitialize the state.
     */
    UNINITIALIZE_STATE,
    /**
     * Destroy the state.
     */
    DESTROY_STATE, QUITTING
  }

  /**
   * Defines how the game should behave when it is transitioning between states.
   */
  private enum ChangeStateStep
  {
    /**
     * Switch to an entirely new state.
     */
    GS_NEWSTATE,
    /**
     * Stay in the current state.
     */
    GS_SAMESTATE,
    /**
     * Restart the state.
     */
    GS_RESTART,
    /**
     * Quit the game.
     */
    GS_QUIT
  }

  /**
   * Current step of the state machine.
   */
  private static GSMSteps gsmStep;
  /**
   * Current step in the state transition.
   */
  private static ChangeStateStep changeStateStep;
  /**
   * The previous state.
   */
  private static GameLevel previousState;
  /**
   * The current state.
   */
  private static GameLevel currentState;
  /**
   * The next state.
   */
  private static GameLevel nextState;

  /**
   * Initializes the GameStateManager with a state.
   * 
   * @param startingState_
   *          The state the game should be initialized with.
   */
  static void initialize(GameLevel startingState_)
  {
    // currentState and nextState start equal, so the first update creates the level without
    // treating it as a change.
    previousState = null;
    nextState = startingState_;
    currentState = startingState_;
    gsmStep = GSMSteps.CREATE_STATE;
    changeStateStep = ChangeStateStep.GS_SAMESTATE;
  }

  /**
   * Advances the state machine by one step, falling through the steps as
   * needed.
   * 
   * @param dt
   *          How much time has passed since the last frame.
   */
  static void update(float dt)
  {
    // The cases fall through on purpose. One call can run create plus initialize, or uninitialize
    // plus destroy, of a level.
    switch (gsmStep)
    {
    case CREATE_STATE:
      currentState.create();

      // Objects added during create are inserted first, so initializeAllObjects reaches them.
      ObjectManager.insertAddedGameObjects();
      /* no break; */
    case INITIALIZE_STATE:
      ObjectManager.initializeAllObjects();

      currentState.initialize();
      gsmStep = GSMSteps.UPDATE_STATE;
      break;
    case UPDATE_STATE:

      // goToLevel, restartLevel and quit all change nextState, and that is what triggers a
      // transition. Passing the current level to goToLevel changes nothing.
      if (currentState != nextState)
      {
        previousState = currentState;
      }
      else
      {
        currentState.update(dt);
        break;
      }
      /* no break; */
    case UNINITIALIZE_STATE:

      currentState.uninitialize();
      // Restart skips destroy and create, and objects are kept. Resetting nextState to the current
      // level stops the next update from seeing a change.
      if (changeStateStep == ChangeStateStep.GS_RESTART)
      {
        nextState = currentState;
        gsmStep = GSMSteps.INITIALIZE_STATE;
        break;
      }
      /* no break; */
    case DESTROY_STATE:

      // The camera is reset before the level's destroy runs.
      Graphics.setCameraPosition(0.0f, 0.0f);

      currentState.destroy();

      ObjectManager.removeAllObjects();
      TextManager.removeAllTextObjects();
      SoundManager.clearAllSounds();
      // On quit, physics and graphics are not cleared. QUITTING has no case, so later calls reach
      // default; the caller should stop on Game.getQuit.
      if (changeStateStep == ChangeStateStep.GS_QUIT)
      {
        Game.quit();
        gsmStep = GSMSteps.QUITTING;

      }
      else
      {
        PhysicsSystem.clearData();
        Graphics.clear();

        // The new level's create runs on the next update, not in this call.
        currentState = nextState;
        gsmStep = GSMSteps.CREATE_STATE;
      }

      break;
    default:
      System.out.println("Unknown State!");
    }
  }

  /**
   * Change your GameLevel to the passed in GameLevel.
   * 
   * @param nextGameLevel
   *          Your next GameLevel.
   */
  public static void goToLevel(GameLevel nextGameLevel)
  {
    nextState = nextGameLevel;
    changeStateStep = ChangeStateStep.GS_NEWSTATE;
  }

  /**
   * Have your GameLevelManager store the information to restart the current
   * level.
   */
  public static void restartLevel()
  {
    nextState = null;
    changeStateStep = ChangeStateStep.GS_RESTART;
  }

  /**
   * Have your GameLevelManager store the information needed to close the game
   * properly.
   */
  public static void quit()
  {
    nextState = null;
    changeStateStep = ChangeStateStep.GS_QUIT;
  }
}
