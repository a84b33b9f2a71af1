package main;

/**
 * The wanted man. He stands and shoots (state 0), walks a few cells back and forth (state 1),
 * staggers when hit (state 2) and lies dead (state 3). On the level won he walks out of the area
 * from exitX, exitWidth wide, on the side of maxX that he stands on.
 */
public final class Boss extends Sprite {

    public int hits;
    public int maxX;
    public int velX;
    public int velY;
    public int stateTime;
    public int stateDuration;
    public int prevState;

    // set when he runs from the first hit instead of fighting to the death
    public boolean escapes;
    // the middle of his walk, his start
    public int homeX;

    /**
     * A pending hit is counted before the alive check, so hits still grows after he has fallen,
     * and every hit restarts the stagger clock.
     */
    public final void updateBoss(Game game, int dt) {
        if (Game.bossHurt) {
            Game.bossHurt = false;
            hits++;
            stateTime = 0;
        }
        if (!alive) {
            return;
        }
        stateTime += dt;

        switch (state) {
            case 2:
                frame = 8;
                if (stateTime > 600) {
                    state = 0;
                    stateTime = 0;
                }
                break;

            case 1:
                stateDuration = GameLogic.moveDuration;
                velX = GameLogic.speedX[dir];
                velY = GameLogic.speedY[dir];
                // The step truncates: a 50 ms frame at 48 pixels per 1000 ms moves 50 * 48 / 1000
                // = 2 pixels.
                int nx = x + dt * velX / stateDuration;
                int ny = y + dt * velY / stateDuration;
                // The walk ends after stateDuration ms or just before a blocked step, so he is
                // never moved into a wall.
                if (stateTime > stateDuration || game.collides(0, nx, ny)) {
                    state = 0;
                    stateTime = 0;
                    break;
                }
                x = nx;
                y = ny;
                cellX = x / Game.cellSize[0];
                cellY = y / Game.cellSize[1];
                // Entry 0 of the boss's tables is the walk to the right and entry 1 the walk to
                // the left; state 1 is only entered with dir 1 or 3.
                frame = game.animations[1][dir == 1 ? 0 : 1].frameAt(stateTime);
                break;

            default:
                frame = 8;
                shotTimer -= dt;
                // shootAtPlayer resets shotTimer; range 0 puts no limit on the distance.
                if (shotTimer <= 0 && game.hasLineOfSight(1, cellX, cellY, game.player.cellX, game.player.cellY, 0)) {
                    game.shootAtPlayer(this);
                }
                // After a while on the spot he walks towards the other side of his start.
                if (stateTime > 1500) {
                    state = 1;
                    stateTime = 0;
                    dir = x < homeX ? 1 : 3;
                }
                break;
        }
    }
}
