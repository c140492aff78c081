// Stand-in for Minecraft's AABB (not Minecraft code): an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    /** minX, minY, minZ, maxX, maxY and maxZ. */
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2);
        f_82289_ = Math.min(y1, y2);
        f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2);
        f_82292_ = Math.max(y1, y2);
        f_82293_ = Math.max(z1, z2);
    }

    /** getSize: the mean edge length. */
    public double m_82309_() {
        return (f_82291_ - f_82288_ + f_82292_ - f_82289_ + f_82293_ - f_82290_) / 3.0;
    }

    /** inflate */
    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount,
            f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    /** intersects */
    public boolean m_82381_(AABB other) {
        return f_82288_ < other.f_82291_ && f_82291_ > other.f_82288_ && f_82289_ < other.f_82292_
            && f_82292_ > other.f_82289_ && f_82290_ < other.f_82293_ && f_82293_ > other.f_82290_;
    }

    public AABB move(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** The box stretched to cover a movement. */
    public AABB expandTowards(Vec3 movement) {
        AABB moved = move(movement.f_82479_, movement.f_82480_, movement.f_82481_);
        return new AABB(Math.min(f_82288_, moved.f_82288_), Math.min(f_82289_, moved.f_82289_),
            Math.min(f_82290_, moved.f_82290_), Math.max(f_82291_, moved.f_82291_),
            Math.max(f_82292_, moved.f_82292_), Math.max(f_82293_, moved.f_82293_));
    }

    /** The lower bound on an axis: 0 is x, 1 is y, 2 is z. */
    public double min(int axis) {
        // Takes an int where Minecraft's AABB takes a Direction.Axis, and any value other than 0
        // or 1 gives z.
        return axis == 0 ? f_82288_ : axis == 1 ? f_82289_ : f_82290_;
    }

    public double max(int axis) {
        return axis == 0 ? f_82291_ : axis == 1 ? f_82292_ : f_82293_;
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> ["
            + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
