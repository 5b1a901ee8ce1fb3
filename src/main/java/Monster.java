/*
 * Runs one enemy on a grid map. The constructor picks a sprite set, a detection range and a
 * per-level table of spawn cells and patrol bounds. The game calls update to choose a behavior
 * (idle, walk, face the player, die) and paint to draw and advance the animation. paint alone sets
 * frameDone and rebuilds the attack and body boxes, so update always acts on the values from the
 * latest paint. The monster lives through three phases, each with its own row of activeTable:
 * dying in phase 0 or 1 respawns it at the next row's spawn cell, and dying in phase 2 deactivates
 * it.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Monster
{
    private TiledSprite animation = null;
    /**
     * Row of the sprite's animation list, one of the four state constants below. The switch in
     * update changes it, and every change resets frame to 0 and frameDone to false.
     */
    private int state;  // 动画状态
    /**
     * Index into frameSequence[state]. paint advances it after drawing and keeps it inside the
     * current sequence.
     */
    private int frame;    //当前帧
    /**
     * Takes only 0 or 2 here. 0 goes with moveStep -1 (toward smaller x) and 2 with moveStep +1,
     * and updateBoxes mirrors the boxes when it is 2.
     */
    private int facing;  //游戏人物朝向
    /**
     * 0 idle, 1 walk, 2 face the player, 3 dying. Once set to 3 it stays until the death animation
     * has finished.
     */
    private int behavior; //行为
    /**
     * posX and posY are world pixels; paint subtracts the camera offset to get screen coordinates.
     */
    private int posX;       //人物左右的位置
    private int posY;        //人物上下的位置
    /**
     * paint sets this on the draw that passes the end of a sequence and clears it on the next
     * draw. Turning toward the player and starting a walk both wait for it.
     */
    private boolean frameDone = false;
    /**
     * False after the death in phase 2; while false, update and paint do nothing except paint
     * copying facing.
     */
    private boolean active = false;
    /**
     * When true, update moves the monster to the current phase's spawn cell once and clears it.
     * Case 3 sets it again before switching phase.
     */
    private boolean needsStateInit = true;

    /**
     * State 3 is the only one whose animation paint holds on its last frame instead of looping.
     */
    private final int stateIdle = 0;        //待机状态
    private final int stateMoving = 1;     //移动状态
    private final int stateHit = 2;         //击中状态
    private final int stateDead = 3;        //死亡状态

    /**
     * Row of activeTable in use, 0 to 2. Each completed death advances it, so the monster is
     * beaten three times before it becomes inactive.
     */
    private int phase = 0;
    private Random random;
    /**
     * Meaning by value: -1 means roll again, 1 means stand idle, and 0 means a walk has just
     * started and case 1 must roll. Any other value keeps the current walk going.
     */
    private int randomRoll = -1;
    /**
     * Pixels added to posX on each walking tick, kept in step with facing.
     */
    private int moveStep = -1;
    /**
     * Horizontal pixel distance inside which the monster turns to face the player. The constructor
     * replaces this default for types 1 to 4.
     */
    private int attackRange = 80;   // 怪物检测主角的距离
    /**
     * Read only in level 0, and reset there on each tick until the first alert is raised.
     */
    private int alertDistance = 90;  // 怪物警示距离

    private int monsterType = 0;        // 1-4怪物

    // 每关每个阶段的活动范围 {左边格子, 右边格子, 纵向格子}，根据 monsterType 和关卡选用
    private int[][] patrolRanges = {{11, 11, 18}, {-22, -22, 2}, {-22, -22, 2}};
    /**
     * Every table has three rows, one per phase. The constructor assigns exactly one of them to
     * activeTable, chosen by monsterType and levelIndex.
     */
    private int[][] alertRanges = {{21, 21, 16}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] chaseRanges = {{35, 35, 18}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] idleRanges = {{47, 47, 18}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] walkRanges = {{13, 15, 16}, {30, 32, 15}, {51, 53, 16}};
    private int[][] turnRanges = {{20, 21, 12}, {42, 43, 13}, {-22, -22, 2}};
    private int[][] staggerRanges = {{55, 56, 18}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] knockbackRanges = {{30, 31, 7}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] jumpRanges = {{31, 33, 17}, {45, 50, 5}, {-22, -22, 2}};
    private int[][] fallRanges = {{-22, -22, 2}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] landRanges = {{9, 11, 17}, {27, 27, 5}, {54, 54, 17}};
    private int[][] swimRanges = {{-22, -22, 2}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] dashRanges = {{13, 15, 16}, {46, 48, 16}, {-22, -22, 2}};
    private int[][] guardRanges = {{-22, -22, 2}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] rollRanges = {{6, 6, 16}, {44, 44, 6}, {-22, -22, 2}};
    private int[][] spinRanges = {{18, 25, 8}, {35, 84, 16}, {-22, -22, 2}};
    private int[][] slideRanges = {{25, 28, 6}, {45, 47, 9}, {-22, -22, 2}};
    private int[][] riseRanges = {{11, 11, 18}, {81, 81, 18}, {-22, -22, 2}};
    private int[][] sinkRanges = {{43, 43, 18}, {17, 17, 18}, {-22, -22, 2}};
    private int[][] howlRanges = {{26, 26, 18}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] attackRanges = {{30, 35, 4}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] strikeRanges = {{26, 26, 11}, {55, 55, 15}, {-22, -22, 2}};
    private int[][] biteRanges = {{15, 15, 18}, {47, 47, 4}, {-22, -22, 2}};
    private int[][] clawRanges = {{19, 19, 11}, {38, 38, 18}, {-22, -22, 2}};
    private int[][] spitRanges = {{15, 20, 16}, {38, 42, 4}, {76, 78, 12}};
    private int[][] flapRanges = {{18, 23, 4}, {33, 35, 19}, {-22, -22, 2}};
    private int[][] roarRanges = {{6, 6, 10}, {47, 47, 13}, {83, 83, 19}};
    private int[][] deathRanges = {{60, 60, 19}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] stunRanges = {{19, 21, 16}, {30, 32, 9}, {49, 52, 9}};
    private int[][] healRanges = {{17, 17, 16}, {29, 29, 16}, {-22, -22, 2}};
    private int[][] cryRanges = {{65, 65, 6}, {85, 85, 18}, {-22, -22, 2}};
    private int[][] sleepRanges = {{11, 11, 18}, {70, 77, 18}, {-22, -22, 2}};
    private int[][] waitRanges = {{9, 12, 9}, {41, 46, 5}, {58, 62, 11}};
    private int[][] eatRanges = {{23, 29, 5}, {44, 44, 19}, {80, 84, 19}};
    private int[][] hideRanges = {{11, 11, 16}, {86, 86, 19}, {-22, -22, 2}};
    private int[][] peekRanges = {{64, 64, 5}, {52, 52, 19}, {-22, -22, 2}};
    private int[][] lungeRanges = {{12, 14, 13}, {28, 33, 7}, {-22, -22, 2}};
    private int[][] shieldRanges = {{10, 10, 19}, {39, 39, 19}, {50, 50, 19}};
    private int[][] blinkRanges = {{24, 24, 19}, {56, 56, 19}, {-22, -22, 2}};
    private int[][] summonRanges = {{28, 28, 13}, {38, 38, 7}, {-22, -22, 2}};
    private int[][] castRanges = {{14, 16, 14}, {33, 35, 9}, {-22, -22, 2}};
    private int[][] pounceRanges = {{23, 23, 9}, {47, 47, 19}, {-22, -22, 2}};
    private int[][] swipeRanges = {{7, 7, 17}, {22, 22, 19}, {58, 58, 19}};
    private int[][] stompRanges = {{29, 29, 14}, {43, 43, 19}, {-22, -22, 2}};
    private int[][] leapRanges = {{26, 28, 18}, {46, 48, 4}, {-22, -22, 2}};
    private int[][] crouchRanges = {{24, 24, 11}, {37, 37, 11}, {-22, -22, 2}};
    private int[][] retreatRanges = {{17, 17, 18}, {43, 43, 11}, {-22, -22, 2}};
    private int[][] advanceRanges = {{35, 35, 4}, {56, 56, 4}, {-22, -22, 2}};
    private int[][] flyRanges = {{10, 14, 19}, {27, 29, 6}, {-22, -22, 2}};
    private int[][] fleeRanges = {{31, 31, 19}, {39, 49, 4}, {-22, -22, 2}};
    private int[][] pursueRanges = {{19, 19, 12}, {35, 35, 12}, {54, 54, 4}};
    private int[][] restRanges = {{49, 49, 12}, {-22, -22, 2}, {-22, -22, 2}};
    private int[][] bounceRanges = {{17, 19, 8}, {52, 55, 4}, {82, 84, 18}};
    private int[][] shakeRanges = {{9, 9, 18}, {26, 26, 6}, {85, 85, 18}};
    private int[][] pulseRanges = {{14, 14, 12}, {87, 87, 18}, {-22, -22, 2}};
    private int[][] twitchRanges = {{33, 33, 4}, {78, 78, 18}, {-22, -22, 2}};
    private int[][] growlRanges = {{25, 33, 16}, {58, 62, 14}, {-22, -22, 2}};
    private int[][] scratchRanges = {{15, 15, 17}, {52, 52, 9}, {77, 77, 19}};
    private int[][] grabRanges = {{19, 19, 12}, {65, 65, 14}, {85, 85, 19}};
    private int[][] tossRanges = {{11, 11, 19}, {42, 42, 9}, {69, 69, 19}};
    private int[][] lureRanges = {{34, 36, 18}, {20, 23, 5}, {60, 65, 5}};
    private int[][] spawnRanges = {{19, 19, 18}, {43, 43, 5}, {81, 81, 18}};
    private int[][] hopRanges = {{47, 47, 18}, {13, 13, 12}, {39, 39, 12}};
    private int[][] ambushRanges = {{10, 10, 18}, {39, 39, 12}, {66, 66, 5}};

    /**
     * Column 0 is both the spawn cell and the left patrol bound, column 1 the right bound, and
     * column 2 the row, all in 16-pixel cells. Example: patrolRanges row 0 spawns at (176, 288)
     * pixels.
     */
    private int[][] activeTable;

    /**
     * Both boxes hold left, top, right and bottom in world pixels. updateBoxes rebuilds them after
     * each paint, and bodyOverlaps and attackOverlaps read them.
     */
    public int[] attackBox = new int[4];
    public int[] bodyBox = new int[4];
    /**
     * Copy of facing taken at the start of each paint. updateBoxes mirrors by this value.
     */
    public int renderFacingOut;
    /**
     * frameSequence[state] lists frame ids for one animation. frameBoxes[id] holds that frame's
     * data, whose entries 4 to 7 and 8 to 11 updateBoxes reads as attack and body offsets.
     */
    short frameSequence[][], frameBoxes[][];

    //构造函数
    public Monster(int monsterType) {

        this.monsterType = monsterType;
        // Each type opens its own resource through this loader before the sprite is built from it.
        SpriteLoader loader = new SpriteLoader();

        // monsterType picks the sprite set, the detection range, and one table per level from
        // GameConstants.levelIndex. A levelIndex outside 0 to 15, or a type outside 1 to 4, leaves
        // activeTable null, and update() then fails when it indexes into it.
        if (this.monsterType == 1) {
            loader.open("/bitch/feilong");
            if (GameConstants.levelIndex == 0) {
                activeTable = patrolRanges;
            } else if (GameConstants.levelIndex == 1) {
                activeTable = walkRanges;
            } else if (GameConstants.levelIndex == 2) {
                activeTable = jumpRanges;
            } else if (GameConstants.levelIndex == 3) {
                activeTable = dashRanges;
            } else if (GameConstants.levelIndex == 4) {
                activeTable = slideRanges;
            } else if (GameConstants.levelIndex == 5) {
                activeTable = attackRanges;
            } else if (GameConstants.levelIndex == 6) {
                activeTable = spitRanges;
            } else if (GameConstants.levelIndex == 7) {
                activeTable = stunRanges;
            } else if (GameConstants.levelIndex == 8) {
                activeTable = waitRanges;
            } else if (GameConstants.levelIndex == 9) {
                activeTable = lungeRanges;
            } else if (GameConstants.levelIndex == 10) {
                activeTable = castRanges;
            } else if (GameConstants.levelIndex == 11) {
                activeTable = leapRanges;
            } else if (GameConstants.levelIndex == 12) {
                activeTable = flyRanges;
            } else if (GameConstants.levelIndex == 13) {
                activeTable = bounceRanges;
            } else if (GameConstants.levelIndex == 14) {
                activeTable = growlRanges;
            } else if (GameConstants.levelIndex == 15) {
                activeTable = lureRanges;
            }
            // Ranges per type: 50 for type 1, 120 for types 2 and 3, 200 for type 4.
            attackRange = 50;

        } else if (this.monsterType == 2) {
            loader.open("/bitch/lazhuguai");
            if (GameConstants.levelIndex == 0) {
                activeTable = alertRanges;
            } else if (GameConstants.levelIndex == 1) {
                activeTable = turnRanges;
            } else if (GameConstants.levelIndex == 2) {
                activeTable = fallRanges;
            } else if (GameConstants.levelIndex == 3) {
                activeTable = guardRanges;
            } else if (GameConstants.levelIndex == 4) {
                activeTable = riseRanges;
            } else if (GameConstants.levelIndex == 5) {
                activeTable = strikeRanges;
            } else if (GameConstants.levelIndex == 6) {
                activeTable = flapRanges;
            } else if (GameConstants.levelIndex == 7) {
                activeTable = healRanges;
            } else if (GameConstants.levelIndex == 8) {
                activeTable = eatRanges;
            } else if (GameConstants.levelIndex == 9) {
                activeTable = shieldRanges;
            } else if (GameConstants.levelIndex == 10) {
                activeTable = pounceRanges;
            } else if (GameConstants.levelIndex == 11) {
                activeTable = crouchRanges;
            } else if (GameConstants.levelIndex == 12) {
                activeTable = fleeRanges;
            } else if (GameConstants.levelIndex == 13) {
                activeTable = shakeRanges;
            } else if (GameConstants.levelIndex == 14) {
                activeTable = scratchRanges;
            } else if (GameConstants.levelIndex == 15) {
                activeTable = spawnRanges;
            }
            attackRange = 120;
        } else if (this.monsterType == 3) {
            loader.open("/bitch/dashu");
            if (GameConstants.levelIndex == 0) {
                activeTable = chaseRanges;
            } else if (GameConstants.levelIndex == 1) {
                activeTable = staggerRanges;
            } else if (GameConstants.levelIndex == 2) {
                activeTable = landRanges;
            } else if (GameConstants.levelIndex == 3) {
                activeTable = rollRanges;
            } else if (GameConstants.levelIndex == 4) {
                activeTable = sinkRanges;
            } else if (GameConstants.levelIndex == 5) {
                activeTable = biteRanges;
            } else if (GameConstants.levelIndex == 6) {
                activeTable = roarRanges;
            } else if (GameConstants.levelIndex == 7) {
                activeTable = cryRanges;
            } else if (GameConstants.levelIndex == 8) {
                activeTable = hideRanges;
            } else if (GameConstants.levelIndex == 9) {
                activeTable = blinkRanges;
            } else if (GameConstants.levelIndex == 10) {
                activeTable = swipeRanges;
            } else if (GameConstants.levelIndex == 11) {
                activeTable = retreatRanges;
            } else if (GameConstants.levelIndex == 12) {
                activeTable = pursueRanges;
            } else if (GameConstants.levelIndex == 13) {
                activeTable = pulseRanges;
            } else if (GameConstants.levelIndex == 14) {
                activeTable = grabRanges;
            } else if (GameConstants.levelIndex == 15) {
                activeTable = hopRanges;
            }
            attackRange = 120;

        } else if (this.monsterType == 4) {
            loader.open("/bitch/tuzi");
            if (GameConstants.levelIndex == 0) {
                activeTable = idleRanges;
            } else if (GameConstants.levelIndex == 1) {
                activeTable = knockbackRanges;
            } else if (GameConstants.levelIndex == 2) {
                activeTable = swimRanges;
            } else if (GameConstants.levelIndex == 3) {
                activeTable = spinRanges;
            } else if (GameConstants.levelIndex == 4) {
                activeTable = howlRanges;
            } else if (GameConstants.levelIndex == 5) {
                activeTable = clawRanges;
            } else if (GameConstants.levelIndex == 6) {
                activeTable = deathRanges;
            } else if (GameConstants.levelIndex == 7) {
                activeTable = sleepRanges;
            } else if (GameConstants.levelIndex == 8) {
                activeTable = peekRanges;
            } else if (GameConstants.levelIndex == 9) {
                activeTable = summonRanges;
            } else if (GameConstants.levelIndex == 10) {
                activeTable = stompRanges;
            } else if (GameConstants.levelIndex == 11) {
                activeTable = advanceRanges;
            } else if (GameConstants.levelIndex == 12) {
                activeTable = restRanges;
            } else if (GameConstants.levelIndex == 13) {
                activeTable = twitchRanges;
            } else if (GameConstants.levelIndex == 14) {
                activeTable = tossRanges;
            } else if (GameConstants.levelIndex == 15) {
                activeTable = ambushRanges;
            }
            attackRange = 200;
        }

        // Built only after loader.open has run for the chosen type.
        animation = new TiledSprite(loader, 0);
        active = true;

        // These fields refer to the same arrays the sprite holds, so updateBoxes reads the
        // sprite's data directly.
        frameSequence = animation.animFrames;
        frameBoxes = animation.pixelData;
        this.random = new Random();
    }

    //更新
    public void paint(Graphics graphics) {

        // Copied even while inactive, so updateBoxes mirrors by the facing used in this draw.
        renderFacingOut = facing;

        if (active) {
            // Draws the frame chosen before this call, then advances frame for the next paint.
            animation.drawSpriteAt(posX - GameConstants.cameraX, posY - GameConstants.cameraY, state, frame, facing, graphics);
            frame++;

            // Example with a 4-frame sequence: after frame 3 is drawn, frame becomes 4 > 3. A
            // looping state sets frameDone and restarts at 0. The dead state stays on 3 and
            // reports frameDone on every later paint, which is what case 3 of update waits for.
            if (frame > (animation.animFrames[state]).length - 1 && (state) != 3) {
                frameDone = true;    // 循环播放
                frame = 0;
            } else if (frame > (animation.animFrames[state]).length - 1 && (state) == 3) {
                frameDone = true;
                frame = (animation.animFrames[state]).length - 1;    // 死亡动画停在最后一帧
            } else {
                // Any draw that does not pass the end clears the flag, so in a looping state it is
                // true for only one paint per loop.
                frameDone = false;
            }

            // Runs after frame is updated, so the boxes describe the frame that the next paint
            // will draw.
            updateBoxes();
        }

    }


    public void update(GamePlayer player) {
        if (active) {
            // Each phase's setup runs once, because needsStateInit is cleared right after the
            // move.
            if (phase == 0) {
                if (needsStateInit) {
                    setGridPosition(activeTable[0][0], activeTable[0][2]);
                    needsStateInit = false;
                }
                // Only level 0 raises this alert, and only while hitCount is 0. Setting hitCount
                // to 1 stops it repeating.
                if (GameConstants.levelIndex == 0) {
                    if (GameConstants.hitCount == 0) {
                        // 警示距离
                        if (monsterType == 1) {
                            alertDistance = 90;
                        } else if (monsterType == 2) {
                            alertDistance = 90 + 50;
                        } else if (monsterType == 3) {
                            alertDistance = 90 + 50;
                        } else if (monsterType == 4) {
                            alertDistance = 90 + 50;
                        }

                        // 出生点与视口的距离小于警示距离
                        if (((activeTable[0][0] * 16) - GameConstants.cameraX) < alertDistance) {
                            System.out.println("GTree......进入警示距离");
                            GameConstants.missCount++;
                            GameConstants.hitCount = 1;
                        }
                    }
                }
            } else if (phase == 1) {
                if (needsStateInit) {
                    // Entering phase 1 turns a hitCount of 2 back to 0; other values are left as
                    // they are.
                    if (GameConstants.hitCount == 2) {
                        GameConstants.hitCount = 0;
                    }
                    setGridPosition(activeTable[1][0], activeTable[1][2]);
                    needsStateInit = false;
                }

            } else if (phase == 2) {
                if (needsStateInit) {
                    setGridPosition(activeTable[2][0], activeTable[2][2]);
                    needsStateInit = false;
                }
            }

            //主角与怪物之间的距离
            if (Math.abs(posX - player.getPlayerX()) < attackRange && behavior != 3) { // 并且还要转身
                if (posX > player.getPlayerX() && frameDone) {
                    facing = 0;
                    moveStep = -1;
                } else if (posX < player.getPlayerX() && frameDone) {
                    facing = 2;
                    moveStep = 1;
                }
                behavior = 2;
            } else if (behavior != 3) {
                if (randomRoll == -1) {
                    // Math.abs of nextInt() % 10 gives 0 to 9, so the idle value 1 comes up about
                    // one time in ten. The value then stays until case 1 or this check rolls
                    // again.
                    randomRoll = Math.abs(random.nextInt() % 10);    // 1停顿，其余行走
                    System.out.println("GTree......随机状态..." + randomRoll);

                }
                if (randomRoll == 1) {
                    if (behavior != 0) {
                        if (behavior != 0) {
                            behavior = 0;
                        }
                    }
                } else {
                    if (behavior != 1) {
                        // A walk starts only at the end of an animation loop. Setting randomRoll
                        // to 0 makes case 1 roll again on its first tick.
                        if (frameDone) {
                            behavior = 1;
                            randomRoll = 0;
                            System.out.println("GTree......即将开始行走");
                        }
                    }
                }

            }

            // The order of these checks matters. A player hit is tested first, then a stomp, which
            // only counts when totalScore is 4. The monster hurts the player only when neither of
            // those applies in this tick, and not while it is dying.
            if (player.overlapsBox(this) && behavior != 3) {
                System.out.println("GTree......被主角攻击..." + behavior);
                behavior = 3; //被击中，开始死亡
            } else if (GameConstants.totalScore == 4 && player.overlapsAttackBox(this)) {
                System.out.println("GTree......被主角踩死..." + behavior);
                behavior = 3; //被踩中，开始死亡
            } else if (behavior != 3 && (this.bodyOverlaps(player) || this.attackOverlaps(player))) {
                player.setState(player.stateFall); //主角昏倒
                System.out.println("GTree......被怪物搞死");
            }


            switch (behavior) {
                case 0: //待机
                    if (state != stateIdle) {
                        state = stateIdle;
                        frameDone = false;
                        frame = 0;
                    }
                    break;

                case 1: //移动
                    if (state != stateMoving) {
                        state = stateMoving;
                        frameDone = false;
                        frame = 0;
                    }
                    // Moves one pixel per tick in the current direction.
                    posX += moveStep;

                    // Bounds are the row's left and right cells in pixels. Example: walkRanges row
                    // 0 gives 208 and 240. Walking right, posX 241 is past 240, so the monster
                    // turns to step -1.
                    if (posX > activeTable[phase][1] * 16 && facing == 2) {
                        facing = 0;
                        moveStep = -1;
                    } else if (posX < (activeTable[phase][0] * 16) && facing == 0) {
                        facing = 2;
                        moveStep = 1;
                    }

                    if (randomRoll == 0) {
                        System.out.println("GTree......在移动中改变状态");
                        // Gives -2 to 97. -1 makes the next tick roll 0 to 9 again, and 1 switches
                        // to idle on the next tick. 0 rolls again on the next walking tick, and
                        // any other value keeps walking with no further roll.
                        randomRoll = (Math.abs(random.nextInt() % (100))) - 2;
                    }

                    break;

                case 2: //击中
                    // Plays the hit animation in place; posX does not change in this state.
                    if (state != stateHit) {
                        state = stateHit;
                        frameDone = false;
                        frame = 0;
                    }
                    break;

                case 3: //死亡
                    // The death animation must reach its held last frame before the phase changes.
                    // behavior 0 and needsStateInit then make the next update place the monster at
                    // the new phase's spawn cell.
                    if (state == stateDead && frameDone) {
                        needsStateInit = true;
                        if (phase == 0) {
                            phase = 1;
                            behavior = 0;
                        } else if (phase == 1) {
                            phase = 2;
                            behavior = 0;
                        } else if (phase == 2) {
                            // After the third death nothing is drawn or updated again.
                            active = false;
                        }
                    } else {
                        if (state != stateDead) {
                            state = stateDead;
                            frameDone = false;
                            frame = 0;
                        }
                    }
                    break;

                default:
                    break;
            }


        }
    }

    private void updateBoxes() {
        int i;
        // The box data comes from the frame that paints next, as in GamePlayer.render. paint() calls
        // this after frame has been advanced and wrapped, so frame is always a valid index into
        // frameSequence[state].
        short k = frameSequence[state][frame];

        // Entries 4 to 7 are left, top, right and bottom offsets from the position. When mirrored,
        // the left edge comes from the right offset, so the width is unchanged. Offsets 10 and 30
        // give posX+10 to posX+30 at facing 0, or posX-30 to posX-10 at facing 2.
        if (frameBoxes[k].length > 4) {
            if (renderFacingOut == 2) //反向朝向,-   6>4
            {
                attackBox[0] = posX - frameBoxes[k][6];
            } else {
                attackBox[0] = posX + frameBoxes[k][4];
            }

            attackBox[1] = posY + frameBoxes[k][5];
            attackBox[2] = attackBox[0] + frameBoxes[k][6] - frameBoxes[k][4];
            attackBox[3] = attackBox[1] + frameBoxes[k][7] - frameBoxes[k][5];
        } else {
            // A frame without attack data gets an all-zero box, so no values from an earlier frame
            // remain.
            for (i = 0; i < attackBox.length; i++) {
                attackBox[i] = 0;
            }
        }

        // The body box uses the same layout at entries 8 to 11.
        if (frameBoxes[k].length > 8) {
            if (renderFacingOut == 2) //反向朝向,-   10>8
            {
                bodyBox[0] = posX - frameBoxes[k][10];
            } else {
                bodyBox[0] = posX + frameBoxes[k][8];
            }

            bodyBox[1] = posY + frameBoxes[k][9];
            bodyBox[2] = bodyBox[0] + frameBoxes[k][10] - frameBoxes[k][8];
            bodyBox[3] = bodyBox[1] + frameBoxes[k][11] - frameBoxes[k][9];
        } else {
            for (i = 0; i < bodyBox.length; i++) {
                bodyBox[i] = 0;
            }
        }
    }


    ///////计算碰撞用//////
    protected boolean overlaps(int box1Left, int box1Top, int box1Right, int box1Bottom, int box2Left, int box2Top, int box2Right, int box2Bottom) {
        // Both boxes are given as left, top, right and bottom. The comparisons are strict, so
        // boxes that only share an edge do not overlap. Example: box1 right 100 and box2 left 100
        // gives false.
        return ((box2Left < (box1Right)) &&
                ((box2Top < (box1Bottom)) &&
                        ((box2Right > (box1Left)) &&
                                ((box2Bottom > (box1Top))))));
    }

    public boolean bodyOverlaps(GamePlayer player) {
        // Tests this monster's body box against the player's attackBox.
        return overlaps(this.bodyBox[0], this.bodyBox[1], this.bodyBox[2], this.bodyBox[3],
                player.attackBox[0], player.attackBox[1], player.attackBox[2], player.attackBox[3]);
    }

    public boolean attackOverlaps(GamePlayer player) {
        // Tests this monster's attack box against the same player attackBox. update treats either
        // contact as the monster hitting the player.
        return overlaps(this.attackBox[0], this.attackBox[1], this.attackBox[2], this.attackBox[3],
                player.attackBox[0], player.attackBox[1], player.attackBox[2], player.attackBox[3]);
    }


    //设置位置
    public void setGridPosition(int x, int y) {
        // Cells are 16 pixels square and the arguments are column then row. For example, (11, 18)
        // becomes (176, 288).
        posX = x * 16;
        posY = y * 16;
    }
}
